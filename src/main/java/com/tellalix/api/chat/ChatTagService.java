/*
 * Declares the operations on chat tags: listing and looking up definitions, equipping or clearing
 * a player's tag and getting it as a text component, checking and granting unlocks, and formatting
 * tag labels. It also covers custom tag and name colors keyed by player UUID, and saving and
 * reloading data. Color getters return Optional, so callers must handle the case where no color is
 * set.
 */
package com.tellalix.api.chat;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.entity.Player;

/**
 * Public API for managing and querying chat tags.
 */
public interface ChatTagService {

    Collection<ChatTag> getTags();

    ChatTag getTag(String tagId);

    ChatTag getEquippedTag(Player player);

    Component getEquippedTagComponent(Player player);

    boolean selectTag(Player player, ChatTag tag);

    void clearTag(Player player);

    boolean isUnlocked(Player player, ChatTag tag);

    String formatTagLabel(Player player, ChatTag tag);

    String formatTagLabel(ChatTag tag);

    boolean grantTag(UUID playerId, ChatTag tag);

    boolean hasManuallyUnlocked(UUID playerId, ChatTag tag);

    Optional<TextColor> getCustomTagColor(UUID playerId, String tagId);

    void setCustomTagColor(UUID playerId, String tagId, TextColor color);

    void clearCustomTagColor(UUID playerId, String tagId);

    Optional<TextColor> getWhaleNameColor(UUID playerId);

    void setWhaleNameColor(UUID playerId, TextColor color);

    void clearWhaleNameColor(UUID playerId);

    void savePlayerData();

    void reload();
}

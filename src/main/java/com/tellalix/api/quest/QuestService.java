package com.tellalix.api.quest;

import java.util.Collection;
import java.util.Optional;

import org.bukkit.entity.Player;

/**
 * Shared quest access API so other plugins can check completion status.
 */
public interface QuestService {

    boolean hasCompletedQuest(Player player, String questId);

    boolean hasCompletedAll(Player player, Collection<String> questIds);

    Optional<QuestSummary> getQuest(String questId);

    /**
     * Lightweight view of a quest carrying only its id and display name.
     */
    record QuestSummary(String id, String displayName) {
    }
}

/*
 * Holds one chat tag definition. The constructor lowercases the id and stores the other values as
 * given, and each accessor returns its field unchanged.
 */
package com.tellalix.api.chat;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Representation of a chat tag definition.
 */
public final class ChatTag {

    private final String id;
    private final String displayName;
    private final String tagText;
    private final List<String> description;
    private final List<String> requiredQuests;

    public ChatTag(String id, String displayName, String tagText, List<String> description, List<String> requiredQuests) {
        // A null id throws NullPointerException with the message "id". Lowercasing with
        // Locale.ENGLISH makes "VIP" and "vip" give the same id, whatever the server's default
        // locale is.
        this.id = Objects.requireNonNull(id, "id").toLowerCase(Locale.ENGLISH);
        this.displayName = displayName;
        this.tagText = tagText;
        this.description = description;
        this.requiredQuests = requiredQuests;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String tagText() {
        return tagText;
    }

    public List<String> description() {
        return description;
    }

    public List<String> requiredQuests() {
        return requiredQuests;
    }
}

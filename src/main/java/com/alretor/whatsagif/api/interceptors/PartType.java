package com.alretor.whatsagif.api.interceptors;

/**
 * How a field goes into a multipart request: as text, or as the file its value names.
 */
public enum PartType {
    /**
     * TEXT is also what TYPE gives a field that names no priority.
     */
    TEXT, IMAGE
}

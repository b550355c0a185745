package com.misarex.util;

/**
 * Throws an {@link IllegalArgumentException} whose message is built with
 * {@link String#format(String, Object...)}.
 */
public final class Preconditions {

    /**
     * Always throws and never returns; if the template and arguments don't match, String.format
     * throws its own IllegalFormatException first.
     */
    public static void throwIllegalArgument(String errorMessageTemplate,
                                              Object... errorMessageArgs) {
        throw new IllegalArgumentException(
                String.format(errorMessageTemplate, errorMessageArgs));
    }
}

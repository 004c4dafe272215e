/*
 * Reads and writes one non-null language string through a getter and setter.
 */
package app.language;

import org.jetbrains.annotations.NotNull;

public interface LanguageStore {

    @NotNull
    String getLanguage();

    void setLanguage(@NotNull String language);
}

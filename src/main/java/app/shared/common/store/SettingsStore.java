/*
 * A plain holder of public mutable fields, reached through the static instance, which stays null
 * until some code assigns it; fields start at Java's zero, null and false.
 */
package app.shared.common.store;

/**
 * The saved settings of the second Application class (com.renrovel.cztbkt.MainApp), one field
 * per preference it reads, plus whether the user is a guest (no user id yet).
 */
public final class SettingsStore {
    public static SettingsStore instance;

    public int userId, curBook, hasDiandu, hasWord, hasExercise, hasDictation, hasSpoken, hasVideo, hasListening, hasNotes, hasDrycargo, hasKewen, hasPattern, hasSongs, hasDialog, hasGame, hasText, addLetter, autoNextInterval, autoNextRepeat;
    public String bookName, gradeSem, bookPhotoName;
    public boolean openAudio, letterSound, autoNext, isGuest;
}

package com.welvotor.dictionarylibrary;

/**
 * Implemented by screens that can show a word's dictionary entry.
 */
public interface TranslateWordListenner {
    void translateWord(String word);
}

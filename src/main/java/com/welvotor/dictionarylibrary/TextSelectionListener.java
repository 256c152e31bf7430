package com.welvotor.dictionarylibrary;

/**
 * Receives what the page script of a {@link WebViewBase} reports, on the main thread.
 */
public interface TextSelectionListener {
    void jsError(String errorMessage);

    void jsSelectWord(String selectedWord);
}

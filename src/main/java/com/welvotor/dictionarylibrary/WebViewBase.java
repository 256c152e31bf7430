package com.welvotor.dictionarylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports the word the user selects in its page to a {@link TextSelectionListener}.
 */
public class WebViewBase extends WebView {
    static final String BRIDGE = "TextSelectionBridge";

    // Waits until the selection has settled, since it changes while the handles are dragged.
    private static final String SCRIPT = "(function(){if(window.__tsl)return;window.__tsl=1;var t;"
            + "document.addEventListener('selectionchange',function(){clearTimeout(t);t=setTimeout(function(){"
            + "try{var w=window.getSelection().toString().trim();if(w)" + BRIDGE + ".jsSelectWord(w);}"
            + "catch(e){" + BRIDGE + ".jsError(''+e);}},600);});})()";

    private TextSelectionListener listener;

    public WebViewBase(Context context) {
        super(context);
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void putTextSelectionListener(TextSelectionListener textSelectionListener) {
        listener = textSelectionListener;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:" + SCRIPT);
            }
        });
    }

    /**
     * Called by the page script on the WebView's JavaScript thread; hands over to the main thread,
     * where listeners may show dialogs.
     */
    public class Bridge {
        @JavascriptInterface
        public void jsSelectWord(final String word) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.jsSelectWord(word);
                }
            });
        }

        @JavascriptInterface
        public void jsError(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.jsError(message);
                }
            });
        }
    }
}

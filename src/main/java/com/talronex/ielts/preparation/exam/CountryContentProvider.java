/*
 * Serves search data from IELTSModel through content URIs: the search suggestion path returns
 * suggestions, "countries" runs a search, and "countries/<number>" fetches one entry. Only reads
 * are handled; every other operation throws UnsupportedOperationException.
 */
package com.talronex.ielts.preparation.exam;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.talronex.ielts.preparation.exam.db.IELTSModel;

public class CountryContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.talronex.ielts.preparation.exam.CountryContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/countries");
    private static final int SUGGESTIONS_COUNTRY = 1;
    private static final int SEARCH_COUNTRY = 2;
    private static final int GET_COUNTRY = 3;

    IELTSModel datasource = null;
    /**
     * Built during field initialization, so it exists before onCreate runs.
     */
    UriMatcher mUriMatcher = buildUriMatcher();

    private UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The standard search suggestion path, which search suggestion requests use.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS_COUNTRY);

        matcher.addURI(AUTHORITY, "countries", SEARCH_COUNTRY);
        // "#" matches a numeric segment only, so "countries/abc" matches nothing.
        matcher.addURI(AUTHORITY, "countries/#", GET_COUNTRY);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // The database is created and opened once here, and every query relies on that.
        datasource = new IELTSModel(getContext());
        datasource.createDatabase();
        datasource.open();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String code = null;
        Cursor cursor = null;
        switch (mUriMatcher.match(uri)) {
            case SUGGESTIONS_COUNTRY:
                // Only selectionArgs is passed on; projection, selection and sortOrder are ignored
                // in all cases.
                cursor = datasource.getCWordsSuggest(selectionArgs);
                break;
            case SEARCH_COUNTRY:
                cursor = datasource.getWords(selectionArgs);
                break;
            case GET_COUNTRY:
                code = uri.getLastPathSegment();
                // The last path segment goes through as a string, so ".../countries/42" looks up
                // "42".
                cursor = datasource.getCWord(code);
                break;
            // An unmatched URI returns a null cursor.
            default:
                break;
        }

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

package jp.co.meltedor.englishapp.exception;

/**
 * book_info was read through the old pid column names: the catalogue needs a version-up.
 */
public class MismatchDBException extends Exception {
}

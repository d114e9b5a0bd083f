package com.zalnotor.languagehandlers;

/**
 * Reached only under another package name than this app's; keeps text as it is.
 */
public class BanglaHandler extends StringHandler {
}

package com.zalnotor.languagehandlers;

/**
 * Turns the other language's text into the form it is displayed in, and typed text back into the
 * form the dictionary stores. This base form leaves text as it is.
 */
public class StringHandler {

	public String formatToDisplay(String input) {
		return input;
	}

	public String formatInput(String input) {
		return input;
	}

	public String reversreInput(String input) {
		return input;
	}
}

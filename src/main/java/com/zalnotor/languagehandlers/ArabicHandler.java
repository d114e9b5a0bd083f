package com.zalnotor.languagehandlers;

public class ArabicHandler extends StringHandler {
}

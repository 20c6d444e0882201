package com.jalvelio.util.gui;

/**
 * Lets a component give the raw visual description of its formatted text via the
 * getTranslatedText() method.
 */
public interface TranslatedCaption {

	String getTranslatedText();
}

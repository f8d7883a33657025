package com.asprise.imaging.scan.ui.workbench.demo;

/**
 * Kinds of tokens that SyntaxHighlightDocument colours.
 */
public enum TokenType {
    Normal, Comment, Keyword, Keyword2, Quote
}

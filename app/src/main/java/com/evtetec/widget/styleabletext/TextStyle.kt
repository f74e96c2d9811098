package com.evtetec.widget.styleabletext

/** A style over a span of text. */
interface TextStyle

/** A style over a span of text. */
interface TextStyle2

package com.evtetec.model.media

import com.evtetec.model.core.ContentModel

/** The content model of a reference to a video. */
interface Video2 : ContentModel

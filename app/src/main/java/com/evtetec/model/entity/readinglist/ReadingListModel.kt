package com.evtetec.model.entity.readinglist

import com.evtetec.model.core.ContentModel

/** The content model of a reference to a reading list. */
interface ReadingListModel : ContentModel

package com.evtetec.model.article

import com.evtetec.model.core.ContentModel

/** The content model of a reference to a article. */
interface ArticleModelType : ContentModel

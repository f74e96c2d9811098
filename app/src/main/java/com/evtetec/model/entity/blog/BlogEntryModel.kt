package com.evtetec.model.entity.blog

import com.evtetec.model.core.ContentModel

/** The content model of a reference to a blog entry. */
interface BlogEntryModel : ContentModel

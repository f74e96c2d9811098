package com.evtetec.model.entity.series

import com.evtetec.model.core.ContentModel

/** The content model of a reference to a series. */
interface SeriesModel : ContentModel

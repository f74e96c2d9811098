package com.evtetec.model.entity.topic

/** A topic: its id and title. */
data class TopicEntity(val id: String, val title: String)

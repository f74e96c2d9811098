package app.retry

import com.evtetec.following.model.Follow
import com.evtetec.model.core.ContentReference

/** The follow type the content of a reference is followed under. */
typealias FollowTypeResolver = (ContentReference.Typed<*>) -> Follow.Type

package spacing

/** The spacing of a list's content, under the name some callers import. */
typealias ContainerDecoration = decoration.ContainerDecoration

package itemspacing

/** The spacing of a top-level list: the container decoration of its content. */
typealias ItemSpacingConfiguration = decoration.ContainerDecoration

package containers

interface ContainerHolderBinder

/** Holds the containers of one screen; it binds them itself. */
class ContainerHolder : ContainerHolderBinder

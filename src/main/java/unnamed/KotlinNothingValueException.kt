package unnamed

/**
 * The exception MiscHelpers.throwNoImpl returns: the standard library's class of this name is
 * internal, and a public function may not return it.
 */
class KotlinNothingValueException : RuntimeException()

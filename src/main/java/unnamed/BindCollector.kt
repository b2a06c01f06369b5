package unnamed

/** Connection action that hands the raw connection behind a transactor to [block]. */
internal fun <R> rawConnectionAction(block: (Any?) -> R): suspend (ConnectionTransactor) -> R = { transactor ->
    block((transactor as RawConnectionHolder).rawConnection)
}

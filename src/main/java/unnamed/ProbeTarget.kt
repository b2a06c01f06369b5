package unnamed

/** The page the web check fetches through the local proxy: a small robots file, plain text when it passes. */
object ProbeTarget {
  const val url = "https://www.google.com/robots.txt"
}

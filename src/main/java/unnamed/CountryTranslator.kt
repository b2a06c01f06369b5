package unnamed

/**
 * Country names for the area filter: [translations] is loaded once from R.raw.data (name to its
 * names by language) by the view model; names holding one of [keywords] count as 中国.
 */
object CountryTranslator {
  @Volatile
  var translations: Map<String, Map<String, String>>? = null

  val keywords: List<String> = listOf("中国", "China")
}

/*
 * Builds a fixed catalogue of 46 song entries once, on first access to the object, and stores them
 * both in a display-ordered list and in a map keyed by id. Each entry's id is its 1-based position
 * and its index is that position minus one. Title and audio suffix come from two parallel tables
 * in which some entries cover several questions, such as entry 4 covering questions 4-5. The
 * details text is generated filler whose length grows with position.
 */
package com.telvebex.newcitycatechism.fragments.dummy

/**
 * Provides the list of catechism songs shown in the song list.
 */
object SongContent {

  /**
   * The song items, in display order.
   */
  val ITEMS: MutableList<SongItem> = ArrayList()

  /**
   * The song items, by ID.
   */
  private val ITEM_MAP: MutableMap<Int, SongItem> = HashMap()

  /**
   * The tables cover ids 1 to 46, so any id above 46 would get the "Music coming soon" title and a
   * "null" suffix.
   */
  private val COUNT = 46

  init {
    // Add one item per song.
    for (i in 1..COUNT) {
      // Items are added in increasing id order, so ITEMS[i] holds id i + 1.
      addItem(createSongItem(i))
    }
  }

  private fun addItem(item: SongItem) {
    ITEMS.add(item)
    // If an id repeats, the map keeps only the later item while the list keeps both.
    ITEM_MAP[item.id] = item
  }

  private fun createSongItem(position: Int): SongItem {
    // For position 8 this gives SongItem(8, "Question 9-12", details, "Q9-12.mp3", 7).
    return SongItem(position, getSongTitle(position), makeDetails(position), getSongSuffix(position), position - 1)
  }

  private fun makeDetails(position: Int): String {
    val builder = StringBuilder()
    // Position 3 yields the header line followed by three repeated detail lines.
    builder.append("Details about Item: ").append(position)
    for (i in 0 until position) {
      builder.append("\nMore details information here.")
    }
    return builder.toString()
  }
  private fun getSongSuffix(num: Int): String {
    // Keys are entry ids, not question numbers. From id 18 on, the question number is id + 6, so
    // 46 maps to Q52, and any other number yields the literal text "null".
    return when (num) {
      1 -> "Q1.mp3"
      2 -> "Q2.mp3"
      3 -> "Q3.mp3"
      4 -> "Q4-5.mp3"
      5 -> "Q6.mp3"
      6 -> "Q7.mp3"
      7 -> "Q8.mp3"
      8 -> "Q9-12.mp3"
      9 -> "Q13.mp3"
      10 -> "Q14.mp3"
      11 -> "Q15.mp3"
      12 -> "Q16-17.mp3"
      13 -> "Q18.mp3"
      14 -> "Q19.mp3"
      15 -> "Q20.mp3"
      16 -> "Q21.mp3"
      17 -> "Q22-23.mp3"
      18 -> "Q24.mp3"
      19 -> "Q25.mp3"
      20 -> "Q26.mp3"
      21 -> "Q27.mp3"
      22 -> "Q28.mp3"
      23 -> "Q29.mp3"
      24 -> "Q30.mp3"
      25 -> "Q31.mp3"
      26 -> "Q32.mp3"
      27 -> "Q33.mp3"
      28 -> "Q34.mp3"
      29 -> "Q35.mp3"
      30 -> "Q36.mp3"
      31 -> "Q37.mp3"
      32 -> "Q38.mp3"
      33 -> "Q39.mp3"
      34 -> "Q40.mp3"
      35 -> "Q41.mp3"
      36 -> "Q42.mp3"
      37 -> "Q43.mp3"
      38 -> "Q44.mp3"
      39 -> "Q45.mp3"
      40 -> "Q46.mp3"
      41 -> "Q47.mp3"
      42 -> "Q48.mp3"
      43 -> "Q49.mp3"
      44 -> "Q50.mp3"
      45 -> "Q51.mp3"
      46 -> "Q52.mp3"
      else -> "null"
    }
  }

  private fun getSongTitle(num: Int): String {
    // Uses the same id-to-question mapping as getSongSuffix, so the two tables must change
    // together.
    return when (num) {
      1 -> "Question 1"
      2 -> "Question 2"
      3 -> "Question 3"
      4 -> "Question 4-5"
      5 -> "Question 6"
      6 -> "Question 7"
      7 -> "Question 8"
      8 -> "Question 9-12"
      9 -> "Question 13"
      10 -> "Question 14"
      11 -> "Question 15"
      12 -> "Question 16-17"
      13 -> "Question 18"
      14 -> "Question 19"
      15 -> "Question 20"
      16 -> "Question 21"
      17 -> "Question 22-23"
      18 -> "Question 24"
      19 -> "Question 25"
      20 -> "Question 26"
      21 -> "Question 27"
      22 -> "Question 28"
      23 -> "Question 29"
      24 -> "Question 30"
      25 -> "Question 31"
      26 -> "Question 32"
      27 -> "Question 33"
      28 -> "Question 34"
      29 -> "Question 35"
      30 -> "Question 36"
      31 -> "Question 37"
      32 -> "Question 38"
      33 -> "Question 39"
      34 -> "Question 40"
      35 -> "Question 41"
      36 -> "Question 42"
      37 -> "Question 43"
      38 -> "Question 44"
      39 -> "Question 45"
      40 -> "Question 46"
      41 -> "Question 47"
      42 -> "Question 48"
      43 -> "Question 49"
      44 -> "Question 50"
      45 -> "Question 51"
      46 -> "Question 52"
      else -> "Music coming soon"

    }
  }

  /**
   * A song entry: its title, audio file suffix and list index.
   */
  data class SongItem(val id: Int, val content: String, val details: String, val suffix: String, val index: Int) {
    /**
     * Returning the title makes default list and debug rendering show "Question N".
     */
    override fun toString(): String = content
  }
}

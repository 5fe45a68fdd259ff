/*
 * Shows the verse entry for the question number passed as LOCATION.
 */
package com.telvebex.newcitycatechism.activities

import com.telvebex.newcitycatechism.R

class VerseActivity : QuestionTextActivity(R.array.verses)

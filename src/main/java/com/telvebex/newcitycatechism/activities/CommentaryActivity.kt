/*
 * Shows the commentary entry for the question number passed as LOCATION.
 */
package com.telvebex.newcitycatechism.activities

import com.telvebex.newcitycatechism.R

class CommentaryActivity : QuestionTextActivity(R.array.commentaries)

/*
 * Shows the prayer entry for the question number passed as LOCATION.
 */
package com.telvebex.newcitycatechism.activities

import com.telvebex.newcitycatechism.R

class PrayerActivity : QuestionTextActivity(R.array.prayers)

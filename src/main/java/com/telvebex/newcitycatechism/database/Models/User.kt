/*
 * Holds an id and three integer settings, each defaulting to zero.
 */
package com.telvebex.newcitycatechism.database.Models

class User(var id: Int = 0,
           var isAnswerChild: Int = 0,
           var isAnimationOff: Int = 0,
           var isTutorialDone: Int = 0) {


}

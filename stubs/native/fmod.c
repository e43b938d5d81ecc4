/* Stand-in for libfmod, the sound library the game engine links against: GameJNILib loads it
 * first, and no Java code calls into it, so it holds nothing. */

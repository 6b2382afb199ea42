package kr.co.cyviro.tracker;

import kr.co.cyviro.insight.CyviRoCore;

/**
 * The SDK's public name for CyviRoCore: its statics (FLAG_OF_PRINT_LOG, setGoal, ...) are reached
 * through it.
 */
public class CyviRo extends CyviRoCore {
}

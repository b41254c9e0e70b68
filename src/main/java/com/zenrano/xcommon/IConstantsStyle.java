/*
 * Colours shared across the client's UI: link text, panel background, dark, light and selected
 * table row backgrounds, one colour per testcase result from not executed to not executable, and
 * information.
 */
package com.zenrano.xcommon;

import java.awt.Color;

public interface IConstantsStyle
{
	Color COLOR_URL_ITEM = new Color(0, 51, 204);
	Color COLOR_PANEL_BACKGROUND = new Color(238, 238, 238);

	Color COLOR_TABLE_DARKLINE_BG = new Color(232, 236, 242);
	Color COLOR_TABLE_LIGHTLINE_BG = Color.white;
	Color COLOR_TABLE_SELECTED_BG = new Color(184, 207, 229);

	Color COLOR_RESULT_NOT_EXECUTED = new Color(220, 220, 220);
	Color COLOR_RESULT_SUCCESS = new Color(130, 210, 120);
	Color COLOR_RESULT_FAILURE = new Color(235, 100, 100);
	Color COLOR_RESULT_INDEFINITE = new Color(250, 200, 90);
	Color COLOR_RESULT_NOT_EXECUTABLE = new Color(150, 170, 230);
	Color COLOR_RESULT_INFO = new Color(200, 230, 250);
}

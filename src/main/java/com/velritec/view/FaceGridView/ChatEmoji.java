/*
 * An immutable pair of a drawable resource id and its text code. FaceConversionUtil builds these
 * from resource arrays and matches text against the code.
 */
package com.velritec.view.FaceGridView;

/**
 * One expression: its drawable and the text code (such as "[微笑]") that stands for it in messages.
 */
public class ChatEmoji {
	private final int id;
	private final String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}

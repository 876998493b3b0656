package com.ixtaren;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The view the engine draws into, inflated from the main layout.
 */
public class GameGLSurfaceView extends GLSurfaceView {
	public static GameGLSurfaceView mainView;

	private EditText textField;

	public GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = this;
	}

	/**
	 * Keeps the layout's text field, which takes the game's text input.
	 */
	public void setTextField(EditText textField) {
		this.textField = textField;
	}
}

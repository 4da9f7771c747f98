/*
 * Takes progress either as a fraction or as a value out of a maximum.
 */
package core.ui;

public interface IProgressable {

	public void setProgress(float value);
	public void setProgress(int value, int maximum);
	
}

// Stand-in for the Vars library's variable: a value that starts as its default; the name is the
// label the host would show, and nothing here shows it.
package plugins.adufour.vars.lang;

public class Var<T>
{
	private T value;

	public Var(String name, T defaultValue)
	{
		this.value = defaultValue;
	}

	public T getValue()
	{
		return value;
	}

	public void setValue(T newValue)
	{
		value = newValue;
	}
}

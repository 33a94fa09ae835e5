// Stand-in for the Vars library's variable: a name, shown by the host, and a value that starts
// as its default.
package plugins.adufour.vars.lang;

public class Var<T>
{
	private final String name;
	private T value;

	public Var(String name, T defaultValue)
	{
		this.name = name;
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

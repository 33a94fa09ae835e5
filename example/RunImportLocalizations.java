// The Protocols host's part, which isn't served here: creates the block, sets the inputs named
// on the command line as "id=value", runs it and prints every output.
import icy.sequence.Sequence;

import java.io.File;
import java.util.Arrays;

import plugins.adufour.blocks.util.VarList;
import plugins.adufour.vars.lang.Var;
import plugins.adufour.vars.lang.VarBoolean;
import plugins.adufour.vars.lang.VarDouble;
import plugins.adufour.vars.lang.VarFile;
import plugins.adufour.vars.lang.VarInteger;
import plugins.adufour.vars.lang.VarSequence;
import plugins.lagache.importlocalizations.ImportLocalizations;

public class RunImportLocalizations
{
	public static void main(String[] args)
	{
		ImportLocalizations block = new ImportLocalizations();
		VarList inputs = new VarList();
		VarList outputs = new VarList();
		block.declareInput(inputs);
		block.declareOutput(outputs);

		// The id is the text before the first '=' and the value is the rest, so "a=b=c" gives id
		// "a" and value "b=c"; an argument without '=' makes substring throw.
		for (String arg : args)
		{
			String id = arg.substring(0, arg.indexOf('='));
			String value = arg.substring(arg.indexOf('=') + 1);
			// An unknown id gives null, which fails every instanceof test and reaches the
			// exception below.
			Var<?> input = inputs.get(id);

			if (input instanceof VarFile)
				((VarFile) input).setValue(new File(value));
			else if (input instanceof VarInteger)
				((VarInteger) input).setValue(Integer.parseInt(value));
			else if (input instanceof VarDouble)
				((VarDouble) input).setValue(Double.parseDouble(value));
			else if (input instanceof VarBoolean)
				((VarBoolean) input).setValue(Boolean.parseBoolean(value));
			else if (input instanceof VarSequence)
			{
				// A sequence is written as width, height and depth joined by "x", for example
				// "512x512x10".
				String[] sizes = value.split("x");
				((VarSequence) input).setValue(new Sequence(Integer.parseInt(sizes[0]),
						Integer.parseInt(sizes[1]), Integer.parseInt(sizes[2])));
			}
			else
				throw new IllegalArgumentException("No input with id: " + id);
		}

		block.run();

		// Every output is cast to double[]; Arrays.toString prints "null" for an output the block
		// left unset.
		for (String id : outputs.ids())
			System.out.println(id + ": " + Arrays.toString((double[]) outputs.get(id).getValue()));
	}
}

/*
 * These tests drive the ImportLocalizations block only through its declared variables. Each test
 * registers the inputs and outputs, writes a small spreadsheet into a temporary folder, sets
 * inputs by id, runs the block and checks the double[] outputs. Together they cover merging
 * sheets, skipping the header, decimal commas, a missing z or photon column, the photon threshold,
 * scaling to a sequence and a file that cannot be read.
 */
package plugins.lagache.importlocalizations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import icy.sequence.Sequence;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import plugins.adufour.blocks.util.VarList;
import plugins.adufour.vars.lang.Var;

public class ImportLocalizationsTest
{
	/**
	 * Each test gets its own folder, deleted afterwards; newFile throws if the name already
	 * exists, so writeXls may be called only once per test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test method, so every test starts with a fresh block
	 * and empty variable lists.
	 */
	private final ImportLocalizations block = new ImportLocalizations();
	private final VarList inputs = new VarList();
	private final VarList outputs = new VarList();

	/**
	 * This must run before any set or output call; until then get returns null for every id and
	 * set would throw NullPointerException.
	 */
	@Before
	public void declare()
	{
		block.declareInput(inputs);
		block.declareOutput(outputs);
	}

	/**
	 * The unchecked cast lets one helper fill any input, so nothing here checks that the value's
	 * type matches the variable.
	 */
	@SuppressWarnings("unchecked")
	private void set(String id, Object value)
	{
		((Var<Object>) inputs.get(id)).setValue(value);
	}

	/**
	 * This returns null for an output the block never assigned.
	 */
	private double[] output(String id)
	{
		return (double[]) outputs.get(id).getValue();
	}

	/** Writes one sheet per table, each under a header row; a String is written as text. */
	private File writeXls(Object[][]... sheets) throws Exception
	{
		File file = folder.newFile("localizations.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		for (int s = 0; s < sheets.length; s++)
		{
			WritableSheet sheet = workbook.createSheet("Sheet " + s, s);
			// Only column 0 of row 0 gets a header cell; data rows are written from row 1 because
			// of r + 1.
			sheet.addCell(new Label(0, 0, "x"));
			for (int r = 0; r < sheets[s].length; r++)
				for (int c = 0; c < sheets[s][r].length; c++)
				{
					Object value = sheets[s][r][c];
					// The fully qualified java.lang.Number avoids a clash with the imported
					// jxl.write.Number cell class.
					sheet.addCell(value instanceof String ? new Label(c, r + 1, (String) value)
							: new Number(c, r + 1, ((java.lang.Number) value).doubleValue()));
				}
		}
		// The workbook must be written before close, or the file holds no cells.
		workbook.write();
		workbook.close();
		return file;
	}

	@Test
	public void importsEverySheetSkippingHeadersWithDecimalCommas() throws Exception
	{
		// The expected x values 1, 4.5, 7 show that the header is skipped, the text "4,5" reads as
		// 4.5 and the rows of the second sheet follow the first; the file is then named without
		// its extension.
		File file = writeXls(new Object[][] { { 1, 2, 3 }, { "4,5", 5, 6 } }, new Object[][] { { 7, 8, 9 } });
		set("File with localizations", new File(file.getParent(), "localizations"));

		block.run();

		assertArrayEquals(new double[] { 1, 4.5, 7 }, output("Localizations (x)"), 0);
		assertArrayEquals(new double[] { 2, 5, 8 }, output("Localizations (y)"), 0);
		assertArrayEquals(new double[] { 3, 6, 9 }, output("Localizations (z)"), 0);
		// With thresholding left off, the photon output is expected to stay null.
		assertNull(output("Number of photons"));
	}

	@Test
	public void importsFilesWithoutAZColumn() throws Exception
	{
		set("File with localizations", writeXls(new Object[][] { { 1, 2 } }));

		block.run();

		assertArrayEquals(new double[] { 1 }, output("Localizations (x)"), 0);
		assertArrayEquals(new double[] { 2 }, output("Localizations (y)"), 0);
		// With no third column, z is expected as an empty array, not null.
		assertArrayEquals(new double[0], output("Localizations (z)"), 0);
	}

	/**
	 * With photon counts 100, 400, 300 and 200 and a threshold of 0.5, only the row with 400
	 * photons is expected to remain.
	 */
	@Test
	public void keepsOnlyLocalizationsStrictlyAboveThePhotonCut() throws Exception
	{
		set("File with localizations", writeXls(new Object[][] { { 1, 11, 21, 100 }, { 2, 12, 22, 400 },
				{ 3, 13, 23, 300 }, { 4, 14, 24, 200 } }));
		set("Threshold protons'number per localization", true);
		set("Photon threshold (%)", 0.5);

		block.run();

		assertArrayEquals(new double[] { 2 }, output("Localizations (x)"), 0);
		assertArrayEquals(new double[] { 12 }, output("Localizations (y)"), 0);
		assertArrayEquals(new double[] { 22 }, output("Localizations (z)"), 0);
		assertArrayEquals(new double[] { 400 }, output("Number of photons"), 0);
	}

	/**
	 * At a threshold of 1.0 even the row with the most photons, 400, is expected to be dropped.
	 */
	@Test
	public void keepsNothingAtAThresholdOfOne() throws Exception
	{
		set("File with localizations", writeXls(new Object[][] { { 1, 11, 21, 100 }, { 2, 12, 22, 400 } }));
		set("Threshold protons'number per localization", true);
		set("Photon threshold (%)", 1.0);

		block.run();

		assertArrayEquals(new double[0], output("Localizations (x)"), 0);
		assertArrayEquals(new double[0], output("Number of photons"), 0);
	}

	/**
	 * Thresholding on a file with no photon column is expected to empty every output rather than
	 * leave it null.
	 */
	@Test
	public void keepsNothingWhenPhotonCountsAreMissing() throws Exception
	{
		set("File with localizations", writeXls(new Object[][] { { 1, 11, 21 } }));
		set("Threshold protons'number per localization", true);

		block.run();

		for (String id : outputs.ids())
			assertArrayEquals(id, new double[0], output(id), 0);
	}

	/**
	 * The single row (10000, 0, 0), scaled to a 512×512×10 sequence with no minimums set, is
	 * expected at x 256, y 512 and z 5.
	 */
	@Test
	public void scalesLocalizationsToTheSequence() throws Exception
	{
		set("File with localizations", writeXls(new Object[][] { { 10000, 0, 0 } }));
		set("Scaling to sequence?", true);
		set("Sequence to scale to", new Sequence(512, 512, 10));

		block.run();

		assertArrayEquals(new double[] { 256 }, output("Localizations (x)"), 1e-9);
		assertArrayEquals(new double[] { 512 }, output("Localizations (y)"), 1e-9);
		assertArrayEquals(new double[] { 5 }, output("Localizations (z)"), 1e-9);
	}

	/**
	 * With the minimums set, (15000, 15000, 500) is expected at (256, 256, 5) and (10000, 20000,
	 * 0) at (0, 0, 0); the second run reuses these inputs, and a threshold of 0.0 keeps only the
	 * 200-photon row.
	 */
	@Test
	public void scalesFromTheMinimumsWithAndWithoutThreshold() throws Exception
	{
		set("File with localizations", writeXls(new Object[][] { { 15000, 15000, 500, 200 }, { 10000, 20000, 0, 100 } }));
		set("Scaling to sequence?", true);
		set("Sequence to scale to", new Sequence(512, 512, 10));
		set("Minimum x of localizations", 10000.0);
		set("Minimum y of localizations", 10000.0);
		set("Minimum z of localizations", 0.0);

		block.run();

		assertArrayEquals(new double[] { 256, 0 }, output("Localizations (x)"), 1e-9);
		assertArrayEquals(new double[] { 256, 0 }, output("Localizations (y)"), 1e-9);
		assertArrayEquals(new double[] { 5, 0 }, output("Localizations (z)"), 1e-9);

		set("Threshold protons'number per localization", true);
		set("Photon threshold (%)", 0.0);

		block.run();

		assertArrayEquals(new double[] { 256 }, output("Localizations (x)"), 1e-9);
		assertArrayEquals(new double[] { 256 }, output("Localizations (y)"), 1e-9);
		assertArrayEquals(new double[] { 5 }, output("Localizations (z)"), 1e-9);
	}

	/**
	 * A missing file is expected to leave every output null, and run is expected not to throw.
	 */
	@Test
	public void leavesOutputsUnsetWhenTheFileCannotBeRead()
	{
		set("File with localizations", new File(folder.getRoot(), "missing.xls"));

		block.run();

		for (String id : outputs.ids())
			assertNull(output(id));
	}
}

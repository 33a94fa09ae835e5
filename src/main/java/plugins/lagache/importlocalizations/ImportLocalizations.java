/*
 * Reads localization coordinates from an Excel .xls workbook and publishes them as x, y, z and
 * photon-count arrays for a block workflow. declareInput and declareOutput register the fields
 * below. run reads those fields and loads the workbook. It parses the data rows of each sheet into
 * lists, optionally keeps only rows above a photon-count rank, and optionally maps coordinates
 * onto the pixel grid of a sequence. The lists persist across sheets, so the outputs set after
 * each sheet cover all rows read so far, and the last sheet's pass leaves rows from every sheet in
 * the outputs.
 */
package plugins.lagache.importlocalizations;

import icy.file.FileUtil;
import icy.plugin.abstract_.Plugin;
import icy.sequence.Sequence;
import icy.util.XLSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import plugins.adufour.blocks.lang.Block;
import plugins.adufour.blocks.util.VarList;
import plugins.adufour.vars.lang.VarBoolean;
import plugins.adufour.vars.lang.VarDouble;
import plugins.adufour.vars.lang.VarDoubleArrayNative;
import plugins.adufour.vars.lang.VarFile;
import plugins.adufour.vars.lang.VarInteger;
import plugins.adufour.vars.lang.VarSequence;

public class ImportLocalizations extends Plugin implements Block
{
	//INPUTS
	VarFile input = new VarFile("Input", null);
	/**
	 * Column numbers are 1-based; run subtracts one to index a row's cells.
	 */
	VarInteger col_x = new VarInteger("Column x",1);
	VarInteger col_y = new VarInteger("Column y",2);
	VarInteger col_z = new VarInteger("Column z",3);
	VarBoolean use_photon_threshold = new VarBoolean("Define a protons'threshold for localizations", false);
	VarInteger col_p = new VarInteger("Column photons",4);
	/**
	 * Used only when use_photon_threshold is true; run multiplies it by the count of photon values
	 * to pick a rank in their sorted order.
	 */
	VarDouble photon_threshold = new VarDouble("Photon threshold (%)",0.5);
	
	VarBoolean scale_to_sequence = new VarBoolean("Scale localizations to sequence",false);
	VarSequence sequence = new VarSequence("Sequence to scale", null);
	/**
	 * When scale_to_sequence is on, each min/max pair gives the coordinate range that is stretched
	 * onto the sequence width, height or depth.
	 */
	VarDouble min_x = new VarDouble("Min. x of localizations", 0);
	VarDouble max_x = new VarDouble("Max. x of localizations", 20000);
	VarDouble min_y = new VarDouble("Min. y of localizations", 0);
	VarDouble max_y = new VarDouble("Max. y of localizations", 20000);
	VarDouble min_z = new VarDouble("Min. z of localizations",-1000);
	VarDouble max_z = new VarDouble("Max. z of localizations", 1000);
	
	//OUTPUTS
	VarDoubleArrayNative loc_x = new VarDoubleArrayNative( "Localizations (x)", null);
	VarDoubleArrayNative loc_y = new VarDoubleArrayNative( "Localizations (y)", null);
	VarDoubleArrayNative loc_z = new VarDoubleArrayNative( "Localizations (z)", null);
	VarDoubleArrayNative nb_photons = new VarDoubleArrayNative( "Number of photons", null);

	@Override
	public void declareInput(final VarList inputMap)
	{
		inputMap.add("File with localizations", input);
		inputMap.add("Nb of column x", col_x);
		inputMap.add("Nb of column y", col_y);
		inputMap.add("Nb of column z", col_z);
		inputMap.add("Threshold protons'number per localization", use_photon_threshold);
		inputMap.add("Nb of column photons", col_p);
		inputMap.add("Photon threshold (%)", photon_threshold);
		inputMap.add("Scaling to sequence?", scale_to_sequence);
		inputMap.add("Sequence to scale to", sequence);
		inputMap.add("Minimum x of localizations", min_x);
		inputMap.add("Maximum x of localizations", max_x);
		inputMap.add("Minimum y of localizations", min_y);
		inputMap.add("Maximum y of localizations", max_y);
		inputMap.add("Minimum z of localizations", min_z);
		inputMap.add("Maximum z of localizations", max_z);
	}

	@Override
	public void declareOutput(final VarList outputMap)
	{
		outputMap.add("Localizations (x)", loc_x);
		outputMap.add("Localizations (y)", loc_y);
		outputMap.add("Localizations (z)", loc_z);
		outputMap.add("Number of photons", nb_photons);
	}

	@Override
	public void run()
	{
		// These lists fill up across all sheets. nb_p_copy holds the same values as nb_p so it can
		// be sorted without disturbing nb_p, whose order matches the position lists row for row.
		ArrayList<Double> positions_x = new ArrayList<Double>();
		ArrayList<Double> positions_y = new ArrayList<Double>();
		ArrayList<Double> positions_z = new ArrayList<Double>();
		ArrayList<Double> nb_p = new ArrayList<Double>();
		ArrayList<Double> nb_p_copy = new ArrayList<Double>();
		
		// The sequence is read only when scaling is on.
		int width = scale_to_sequence.getValue() ? sequence.getValue().getWidth() : 0; 
		int height = scale_to_sequence.getValue() ? sequence.getValue().getHeight() : 0;
		int depth = scale_to_sequence.getValue() ? sequence.getValue().getSizeZ() : 0;
		
		// Each amplitude is the span of the chosen range; with scaling off the sizes are 0, so the
		// factors are 0 and are never applied.
		double amplitude_x = max_x.getValue()-min_x.getValue(); 
		double amplitude_y = max_y.getValue()-min_y.getValue(); 
		double amplitude_z = max_z.getValue()-min_z.getValue();
		
		// Pixels per coordinate unit: with width 512 and the default x range 0 to 20000, scaling_x
		// is 0.0256.
		double scaling_x = width/amplitude_x;
		double scaling_y = height/amplitude_y;
		double scaling_z = depth/amplitude_z;
		
		Workbook workbook;
		
		try
		{
			File f = input.getValue();
			
			// A path whose extension is not xls gets .xls appended, so choosing data without an
			// extension loads data.xls.
			String extension = FileUtil.getFileExtension(f.getPath(), false);
			if (!extension.equalsIgnoreCase("xls"))
			{
				f = new File(f.getPath() + ".xls");
			}
			
			workbook = XLSUtil.loadWorkbookForRead(f);
		}
		catch (Exception e)
		{
			// On a load failure run ends here, and the outputs keep whatever values they held
			// before.
			e.printStackTrace();
			
			return;
		}

		// get sheet count
		final int nb_sheets = workbook.getNumberOfSheets();

		int length_x, length_y, length_z;
		
		// parse each sheet
		for (int s = 0; s < nb_sheets; s++)
		{
			final Sheet sheet = workbook.getSheet(s);

			final int rows = sheet.getRows();
			int cols = 0;
			int tmp = 0;
			
			// widest row among the first rows of the sheet
			for (int i=0; (i<10) && (i<rows); i++)
			{
				Cell[] row = sheet.getRow(i);
				
				if (row != null)
				{
					tmp = sheet.getRow(i).length;
				    
					if (tmp > cols)
				    {
				    	cols = tmp;
				    }
				}
			}

			// Row 0 is skipped as a header; data starts at the second row.
			for (int r = 1; r < rows; r++)
			{
				final Cell[] row = sheet.getRow(r);
				
				if (row != null)
				{
					// Column numbers are 1-based in the inputs; a row shorter than the x or y
					// column throws, one shorter than the z column gives no z.
					Cell cell_x = row[col_x.getValue()-1];
					Cell cell_y = row[col_y.getValue()-1];
					Cell cell_z = (row.length >= col_z.getValue()) ? row[col_z.getValue()-1] : null;
					
					// Each value is parsed after commas become dots, so a cell reading 1,5 gives
					// 1.5; a non-numeric cell makes parseDouble throw NumberFormatException out of
					// run.
					if ((cell_x!=null)&(cell_y!=null))
					{
						String x = cell_x.getContents();
						x = x.replaceAll(",", ".");
						positions_x.add(Double.parseDouble(x));
						
						String y = cell_y.getContents();
						y = y.replaceAll(",", ".");
						positions_y.add(Double.parseDouble(y));  
										
						if(use_photon_threshold.getValue())
						{
							// A row lacking the photon column adds no count, which leaves nb_p
							// shorter than the position lists; the length check below then yields
							// empty outputs.
							Cell cell_p = (row.length >= col_p.getValue()) ? row[col_p.getValue()-1] : null;
							
							if((cell_p!=null))
							{
							String p = cell_p.getContents();
							p = p.replaceAll(",", ".");
							nb_p.add(Double.parseDouble(p));
							nb_p_copy.add(Double.parseDouble(p));
							}
						}
						
						if(cell_z!=null)
						{
							String z = cell_z.getContents();
							z = z.replaceAll(",", ".");
							positions_z.add(Double.parseDouble(z));
						}
					}
				}
			}
			
			// Sizes come from the lists accumulated over all sheets so far, not from this sheet
			// alone.
			length_x = positions_x.size();
			length_y = positions_y.size();
			length_z = positions_z.size();
			
			if(use_photon_threshold.getValue())
			{
				int length_p = nb_p.size();

				Collections.sort(nb_p_copy);
				
				// The threshold is a fraction of the sorted photon counts despite the "%" label.
				// With 0.5 and 200 counts, index is 100, so the cut is the 101st smallest value; a
				// value of 1.0 or no counts at all leaves no cut to pass.
				int index = (int) ((photon_threshold.getValue())*length_p);
				
				double threshold_p = (index < length_p) ? nb_p_copy.get(index) : Double.POSITIVE_INFINITY;

				ArrayList<Double> positions_x_th = new ArrayList<Double>();
				ArrayList<Double> positions_y_th = new ArrayList<Double>();
				ArrayList<Double> positions_z_th = new ArrayList<Double>();
				ArrayList<Double> nb_p_th = new ArrayList<Double>();
				
				// Filtering needs one photon count per x,y pair, otherwise every filtered list
				// stays empty. z is kept only when every row had a z value, so positions_z_th is
				// either as long as the others or empty.
				if((length_x==length_y)&(length_x==length_p))
				{
					for(int i=0;i<length_x;i++)
					{
						// The comparison is strict, so rows equal to the cut are dropped: with
						// counts 10, 20, 30, 40 and a threshold of 0.5, index 2 picks 30 and only
						// the row with 40 survives.
						if(nb_p.get(i)>threshold_p)
						{
							positions_x_th.add(positions_x.get(i));
	  						positions_y_th.add(positions_y.get(i));
	  						if(length_x==length_z)
	  						{
	  							positions_z_th.add(positions_z.get(i));
	  						}
	  						nb_p_th.add(nb_p.get(i));
						}
					}
				}
				
				// The filtered x, y and photon lists are always filled together, so they share one
				// size and the check inside the loop below holds on every pass.
				length_x = positions_x_th.size();
				length_y = positions_y_th.size();
				length_p = nb_p_th.size();
				length_z = positions_z_th.size();
				
				double[] pos_x = new double[length_x];
				double[] pos_y = new double[length_y];
				double[] pos_z = new double[length_z];
				double[] photons = new double[length_p];

			    for(int i = 0; i<length_x;i++)
				{
					if((length_x==length_y)&(length_x==length_p))
					{
					pos_x[i] = positions_x_th.get(i);
					pos_y[i] = positions_y_th.get(i);
					
					if(scale_to_sequence.getValue())
					{
						pos_x[i] = (pos_x[i]-min_x.getValue())*scaling_x;
						// y is flipped so larger coordinates land nearer row 0: with height 512
						// and the default y range, scaling_y is 0.0256 and y = 5000 maps to 512 -
						// 128 = 384.
						pos_y[i] = height-scaling_y*(pos_y[i]-min_y.getValue());
					}
					
					if(length_x==length_z)
					{
						pos_z[i] = positions_z_th.get(i);
						
						if(scale_to_sequence.getValue())
						{
							// z is mapped from its range onto the sequence depth; with depth 10 and
							// the default range -1000 to 1000, z = 0 gives 5.
							pos_z[i] = (pos_z[i]-min_z.getValue())*scaling_z;
						}
					}
					
					photons[i] = nb_p_th.get(i);
					}
				}
			    
			    
			    // Empty arrays are published when no row passes the threshold.
			    nb_photons.setValue(photons);
			    loc_x.setValue(pos_x);
			    loc_y.setValue(pos_y);
			    loc_z.setValue(pos_z);
			}
			else
			{
				// Without a threshold nb_photons is not set here, so it keeps its earlier value.
				double[] pos_x = new double[length_x];
				double[] pos_y = new double[length_y];
				double[] pos_z = new double[length_z];
			
				if(length_x==length_y)
				{
					for(int i = 0; i<length_x;i++)
					{
						pos_x[i] = positions_x.get(i);
						pos_y[i] = positions_y.get(i);
						
						if(scale_to_sequence.getValue())
						{
							pos_x[i] = (pos_x[i]-min_x.getValue())*scaling_x;
							pos_y[i] = height-scaling_y*(pos_y[i]-min_y.getValue());
						}
						
						// z values are copied, and scaled when scaling is on, only when every row
						// read so far had one.
						if(length_x==length_z)
						{
						  pos_z[i] = positions_z.get(i);
						  if(scale_to_sequence.getValue())
							{
							pos_z[i] = (pos_z[i]-min_z.getValue())*scaling_z;
							}
						}
					}
				}
			loc_x.setValue(pos_x);
			loc_y.setValue(pos_y);
			loc_z.setValue(pos_z);
		  }
		}
		
		// Closed only after the loop, since every sheet is read from this open workbook.
		workbook.close();
	}
}

/*
 * Opens a Mastodon project whose path is in the text field, then tags its spots using an
 * integer-to-integer map read from a two-column csv file. The Load button fills the
 * correspondences map and the Open button reads it later, so correspondences must be loaded before
 * Open or no spot is tagged. On Open, nucleus labels come from the gene expression panel of the
 * shared BigDataViewerUI. Each label that has a correspondence is matched against spot labels, and
 * the matching spots get a red tag in a newly added tag set.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import bdv.ui.panel.BigDataViewerUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.imagej.ops.OpService;
import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

import org.mastodon.plugin.MastodonPluginAppModel;
import org.mastodon.project.MamutProject;
import org.mastodon.project.MamutProjectIO;
import org.mastodon.revised.mamut.Mastodon;
import org.mastodon.revised.model.mamut.Link;
import org.mastodon.revised.model.mamut.Model;
import org.mastodon.revised.model.mamut.ModelGraph;
import org.mastodon.revised.model.mamut.Spot;
import org.mastodon.revised.model.tag.TagSetModel;
import org.mastodon.revised.model.tag.TagSetStructure;
import org.mastodon.spatial.SpatioTemporalIndex;
import org.scijava.Context;
import org.scijava.command.CommandService;
import org.scijava.event.EventService;
import org.scijava.event.EventSubscriber;
import org.scijava.thread.ThreadService;

/**
 * Panel that opens a Mastodon project and tags the spots matching
 * correspondences loaded from a csv file.
 */

public class OpenMastodonProjectPanel <I extends IntegerType<I>, T extends NumericType<T>, L> extends JPanel{
    /**
     * Lines are split on this literal; String.split reads it as a regex, which for a single comma
     * matches just the comma.
     */
    private static final String COMMA_DELIMITER = ",";
    private JButton browse;
    private JButton open;
    private JTextField textField;

    /**
     * Chooser for the project; only its current directory is used, see setupBrowseButton.
     */
    private final JFileChooser fc = new JFileChooser("/home/user/Desktop/03_Datasets/Data/13-03-12/Mastodon_w-lineage-ID/");
    private final JFileChooser fc1 = new JFileChooser("/home/user/Desktop/03_Datasets/user/TransModalRegistration/September162019/16hpf/04_Pax6/");
    /**
     * Key is a nucleus label from the gene expression panel, value is the spot label it maps to.
     * Each Load replaces the whole map, and it stays empty until a file is loaded.
     */
    private HashMap<Integer, Integer> correspondences = new HashMap<Integer, Integer>();

    private EventService es;
    private CommandService cs;
    private ThreadService ts;
    private OpService ops;
    private List<EventSubscriber<?>> subs;

    private JLabel importCorrespondencesLabel1;
    private JButton importCorrespondencesButton1;


    public OpenMastodonProjectPanel(CommandService cs, EventService es, ThreadService ts, OpService ops, BigDataViewerUI bdvUI) {
        this.es = es;
        this.cs = cs;
        this.ts = ts;
        this.ops = ops;
        // Registers this panel with the event service; the returned subscribers are kept in subs.
        this.subs = this.es.subscribe(this);
        this.textField = new JTextField("",20);
        this.browse = new JButton("Browse");
        setupBrowseButton();
        this.open = new JButton("Open");

        this.importCorrespondencesLabel1 = new JLabel("Import Correspondences - 1");
        this.importCorrespondencesButton1 = new JButton("Load");

        // Called only after open has been constructed, since the listener is attached to that
        // button.
        setupOpenButton(bdvUI);
        setupIC1Button();
        // The layout must be set before the add calls below, because the "wrap" constraints only
        // mean something to MigLayout.
        setupPanel();
        add(importCorrespondencesLabel1); add(importCorrespondencesButton1, "wrap");

        add(textField);
        add(browse,"wrap");
        add(open,"wrap");
    }

    private void setupIC1Button(){
        this.importCorrespondencesButton1.setBackground(Color.WHITE);
        this.importCorrespondencesButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == importCorrespondencesButton1) {
                    fc1.setDialogTitle("Choose the correspondences csv file");
                    int returnVal = fc1.showOpenDialog(null);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fc1.getSelectedFile();
                        // Replaces any earlier map, even when reading fails and an empty or
                        // partial map comes back.
                        correspondences = openCSVFile(file.getAbsolutePath());
                    }
                }
            }
        });
    }

    /**
     * Reads every line as key,value. Both fields are parsed as doubles and truncated toward zero,
     * so "3.0,17.9" gives 3 -> 17. Extra columns are ignored, and a repeated key keeps the last
     * line's value. A line with fewer than two fields or with non-numeric text throws an unchecked
     * exception that is not caught here. On FileNotFoundException or IOException the error is
     * printed and the entries read so far are returned.
     */
    private HashMap<Integer, Integer> openCSVFile(String fileName){

        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

        String line = "";
        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {

            while ((line = br.readLine()) != null) {

                String[] values = line.split(COMMA_DELIMITER);

                map.put((int)Double.parseDouble(values[0]), (int)Double.parseDouble(values[1]));
            }
        } catch (FileNotFoundException e) {
            System.out.println("File not found!");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("File read problem/IO!");
            e.printStackTrace();
        }

        return map;
    }

    private void setupOpenButton(BigDataViewerUI bdvUI){
        this.open.setBackground(Color.WHITE);
        this.open.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == open) {
                    try {
                        // Any exception from opening or tagging ends up here and is only printed.
                        openMastodonProject(bdvUI);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void openMastodonProject(BigDataViewerUI bdvUI) throws Exception{

        // Changes the default locale for the whole JVM, not just for Mastodon.
        Locale.setDefault( Locale.US );

        try
        {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );

            Mastodon mastodon = new Mastodon();
            // A fresh SciJava context, not the one behind the services passed to the constructor,
            // supplies Mastodon's dependencies. It is injected before run is called.
            new Context().inject( mastodon );
            mastodon.run();

            // Loads from whatever path the text field holds, typically the directory set by
            // Browse.
            final MamutProject project = new MamutProjectIO().load( this.textField.getText() );

            mastodon.openProject( project );

            final MastodonPluginAppModel appModel = new MastodonPluginAppModel( mastodon.getWindowManager().getAppModel(), mastodon.getWindowManager() );

            final Model model = appModel.getAppModel().getModel();
            final TagSetModel< Spot, Link > tags = model.getTagSetModel();

            // The model's structure is copied, extended with a new tag set and two tags, and
            // written back before any spot is tagged.
            final TagSetStructure tss = new TagSetStructure();
            tss.set( tags.getTagSetStructure() );

            final TagSetStructure.TagSet tagSet = tss.createTagSet( "In-situ specimens" );
            final TagSetStructure.Tag tag1 = tagSet.createTag( "tag1", Color.RED.getRGB() );
            final TagSetStructure.Tag tag3 = tagSet.createTag( "tag3", Color.BLUE.getRGB() );
            // Labels of the selected nuclei; each is looked up as a key in correspondences.
            List<Integer> fixedNucleiOn = bdvUI.getAddGeneExpressionDataPanel().getLabels();
            tags.setTagSetStructure( tss );

            ModelGraph graph = model.getGraph();
            final SpatioTemporalIndex< Spot > spots = model.getSpatioTemporalIndex();

            // Tag the spots in timepoints 315-321 whose label is the correspondence of a selected nucleus
            for(int i = 0; i < fixedNucleiOn.size(); i++) {
                if (!correspondences.containsKey(fixedNucleiOn.get(i))) continue;
                for (int t = 315; t < 322; t++) {
                    // Every spot of every timepoint in the range is scanned once per matched
                    // nucleus, so the work grows as nuclei times spots.
                    for (final Spot loopspot : spots.getSpatialIndex(t)) {
                        // Points a new graph vertex ref at the iterated spot before its label is
                        // read and it is tagged.
                        Spot spot = graph.vertexRef().refTo(loopspot);
                        // The corresponding label is compared as its decimal string, so a spot
                        // labelled "7" matches 7 but "07" does not. A nucleus with no entry in
                        // correspondences is skipped.
                        if (spot.getLabel().equals(Integer.toString(correspondences.get(fixedNucleiOn.get(i))))) {
                            tags.getVertexTags().set(spot, tag1);
                            // Logs each match as nucleus <-> spot label @ timepoint, for example
                            // "12 <-> 40 @ 317".
                            System.out.println(fixedNucleiOn.get(i)+" <-> "+spot.getLabel()+" @ "+spot.getTimepoint());
                        }
                    }
                }
            }

        }
        catch ( final IOException e )
        {
            // Only IOException is handled here; other exceptions propagate to the Open listener.
            e.printStackTrace();
        }
        finally
        {
            // Runs whether or not the project opened.
            open.setEnabled( true );
        }
    }

    private void setupBrowseButton(){
        this.browse.setBackground(Color.WHITE);
        this.browse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == browse) {
                    fc.setDialogTitle("Choose a mastodon project");
                    int returnVal = fc.showOpenDialog(null);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        // Stores the directory the chooser was showing rather than the selected
                        // file; that directory path is what Open loads.
                        File file = fc.getCurrentDirectory();
                        textField.setText(file.getAbsolutePath());
                    }
                }
            }
        });
    }


    private void setupPanel(){
        this.setBackground(Color.white);
        this.setBorder(new TitledBorder(""));
        // fillx lets the columns expand to the panel width.
        this.setLayout(new MigLayout("fillx", "", ""));
    }
}

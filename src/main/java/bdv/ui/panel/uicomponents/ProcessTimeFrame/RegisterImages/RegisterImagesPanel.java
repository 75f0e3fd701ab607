/*
 * Builds a form for choosing two images, two overlays and a registration method, with a Run button
 * that shows or hides the Coherent Point Drift settings panel. Image titles and overlay names are
 * pushed in from outside through addImage and addOverlay. Both boxes of each pair receive every
 * entry, so the two lists stay identical in content and order. Other code reads the selection
 * through the getters, and overlays are reported by index, which follows the order in which
 * addOverlay was called.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages;

import bdv.ui.panel.BigDataViewerUI;
import bdv.ui.panel.instanceSegmentation.MyOverlay;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration.CoherentPointDriftPanel;
import bdv.viewer.ViewerPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.imagej.ops.OpService;
import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

import org.scijava.command.CommandService;
import org.scijava.event.EventService;
import org.scijava.event.EventSubscriber;
import org.scijava.thread.ThreadService;

public class RegisterImagesPanel <I extends IntegerType<I>, T extends NumericType<T>, L> extends JPanel{
    private JLabel registerLabel;
    private JComboBox imageOneComboBox;
    private JLabel toLabel;
    private JComboBox imageTwoComboBox;
    private JLabel useLabel;
    private JComboBox overlayOneComboBox;
    private JLabel andLabel;
    private JComboBox overlayTwoComboBox;
    private JLabel methodLabel;
    private JComboBox methodComboBox;
    private JButton runButton;

    /**
     * Hidden until Run is pressed with Coherent Point Drift selected.
     */
    private CoherentPointDriftPanel coherentPointDriftPanel;

    private EventService es;
    private CommandService cs;
    private ThreadService ts;
    private OpService ops;
    private List<EventSubscriber<?>> subs;
    private MyOverlay myOverlay;
    private ViewerPanel viewer;

    public RegisterImagesPanel(CommandService cs, EventService es, ThreadService ts, OpService ops, BigDataViewerUI bdvUI) {
        this.es = es;
        this.cs = cs;
        this.ts = ts;
        this.ops = ops;
        // Registers the panel with the event service; the returned subscribers are kept in subs.
        this.subs = this.es.subscribe(this);

        this.registerLabel = new JLabel("Register");
        this.imageOneComboBox = new JComboBox();
        this.toLabel = new JLabel("to");
        this.imageTwoComboBox = new JComboBox();
        this.useLabel = new JLabel("Use");
        this.overlayOneComboBox = new JComboBox();
        this.andLabel = new JLabel("and");
        this.overlayTwoComboBox = new JComboBox();
        this.methodLabel = new JLabel("Method");
        this.methodComboBox = new JComboBox();
        this.runButton = new JButton("Run");

        this.coherentPointDriftPanel = new CoherentPointDriftPanel(es, ts, bdvUI);
        this.coherentPointDriftPanel.setVisible(false);

        setupMethodComboBox();
        setupRunButton(this);
        setupComboBox();

        // The layout must be in place before the adds, since the "wrap" and "hidemode" constraints
        // are MigLayout ones.
        setupPanel();
        this.add(registerLabel); this.add(imageOneComboBox); this.add(toLabel); this.add(imageTwoComboBox, "wrap");
        this.add(useLabel); this.add(overlayOneComboBox); this.add(andLabel); this.add(overlayTwoComboBox, "wrap");
        this.add(methodLabel); this.add(methodComboBox, "wrap");
        this.add(runButton, "wrap");
        // hidemode 1 gives the panel zero size while it is hidden, so the form keeps no empty area
        // for it.
        this.add(coherentPointDriftPanel, "hidemode 1");
    }

    private void setupPanel(){
        this.setBackground(Color.white);
        this.setBorder(new TitledBorder(""));
        this.setLayout(new MigLayout("fillx", "", ""));
    }

    private void setupComboBox(){
        imageOneComboBox.setBackground(Color.WHITE);
        imageTwoComboBox.setBackground(Color.WHITE);
        overlayOneComboBox.setBackground(Color.WHITE);
        overlayTwoComboBox.setBackground(Color.WHITE);
        methodComboBox.setBackground(Color.WHITE);
    }

    /**
     * The item order fixes the indices tested by the Run button: 0 is Descriptor-Based, 1 is
     * Coherent Point Drift.
     */
    private void setupMethodComboBox(){
        methodComboBox.addItem("Descriptor-Based");
        methodComboBox.addItem("Coherent Point Drift");
    }




    private void setupRunButton(RegisterImagesPanel registerImagesPanel){
        this.runButton.setBackground(Color.WHITE);
        this.runButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (e.getSource() == runButton) {
                    // show the settings panel of the selected method
                    ts.queue(new Runnable() {
                        @Override
                        public void run() {
                            int currentIndex = methodComboBox.getSelectedIndex();
                            // Index 0 only hides the settings panel, and no registration is
                            // started here for either method. An index of -1 (nothing selected)
                            // leaves visibility unchanged.
                            if(currentIndex == 0){
                                coherentPointDriftPanel.setVisible(false);
                            }else if(currentIndex == 1){
                                coherentPointDriftPanel.setVisible(true);
                            }
                        }
                    });
                }
            }
        });
    }



    /**
     * Adds the title to both image boxes, so either position can pick any image, including the
     * same one twice.
     */
    public void addImage(String imageTitle){
        imageOneComboBox.addItem(imageTitle);
        imageTwoComboBox.addItem(imageTitle);
    }


    public void addOverlay(String overlayName){
        overlayOneComboBox.addItem(overlayName);
        overlayTwoComboBox.addItem(overlayName);
    }

    /**
     * The cast holds because addImage adds only Strings; it returns null while the box is empty.
     */
    public String getImageOne(){return (String) imageOneComboBox.getSelectedItem();}
    public String getImageTwo(){return (String) imageTwoComboBox.getSelectedItem();}

    /**
     * Returns -1 when nothing is selected, for example before any overlay has been added;
     * otherwise it returns the position in the order addOverlay was called.
     */
    public int getOverlayOneIndex(){return overlayOneComboBox.getSelectedIndex();}
    public int getOverlayTwoIndex(){return overlayTwoComboBox.getSelectedIndex();}

}

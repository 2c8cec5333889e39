/*
 * Loads plan objectives once from the bundled plan_offering XML resource through PlanXmlParser,
 * then caches the resulting map for later calls.
 */
package com.lorvidex.micoach.planchooser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.lorvidex.micoach.R;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PlanObjectivesServiceResources implements PlanObjectivesService {
    
    private Map<PlanObjectiveType, List<PlanObjective>> objectives;
    private Context context;
    
    @Inject
    public PlanObjectivesServiceResources(Context context) {
        this.context = context;
    }

    /**
     * Get supported plan objectives
     */
    @Override
    synchronized public Map<PlanObjectiveType, List<PlanObjective>> getPlanObjectives() {
        
        // The cache also holds the empty map stored after an IO or parse failure, so a failed load
        // is not retried.
        if (objectives != null)
            return objectives;
        
        XmlResourceParser xml = context.getResources().getXml(R.xml.plan_offering);
        
        // Unchecked exceptions from the parser, such as a bad number or an unknown group type, are
        // not caught; they propagate, leave the cache null and let the next call try again.
        try {
            PlanXmlParser parser = new PlanXmlParser(xml);
            objectives = parser.parse();
        } catch (IOException io) {
        	Log.d("PlanObjectivesServiceResources","Failed to open plan offering",io);
            objectives = new HashMap<PlanObjectiveType, List<PlanObjective>>();
        } catch (XmlPullParserException e) {
        	Log.d("PlanObjectivesServiceResources","Failed to parse plan offering",e);
            objectives = new HashMap<PlanObjectiveType, List<PlanObjective>>();
        } finally {
            xml.close();
        }
        
        return objectives;
    }
}

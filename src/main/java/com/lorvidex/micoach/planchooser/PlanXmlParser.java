/*
 * Turns a pull-parser stream of group, objective and plan elements into PlanObjective lists keyed
 * by objective type. parse scans the whole document for group start tags. parseGroup,
 * parseObjective and parseMetaPlan each require the parser to sit on their own start tag, consume
 * their element and leave the parser on its end tag, so the caller's next() moves past it. Each
 * loop stops at the first end tag it meets, so a group may contain only objective elements and an
 * objective only plan elements.
 */
package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.Gender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlanXmlParser {

    private XmlPullParser parser;

    public PlanXmlParser(XmlPullParser parser) {
        this.parser = parser;
    }

    public Map<PlanObjectiveType, List<PlanObjective>> parse() throws XmlPullParserException, IOException {
        // A later group with the same type replaces the earlier group's list.
        Map<PlanObjectiveType, List<PlanObjective>> ret = new HashMap<PlanObjectiveType, List<PlanObjective>>();
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "group".equals(parser.getName())) {
                // Upper-casing with a fixed locale lets valueOf read "running" as RUNNING whatever
                // the device locale; a value with no matching constant makes valueOf throw
                // IllegalArgumentException.
                String typeAsString = parser.getAttributeValue(null, "type").toUpperCase(Locale.US);
                PlanObjectiveType objectiveType = PlanObjectiveType.valueOf(typeAsString);
                List<PlanObjective> group = parseGroup(parser);
                ret.put(objectiveType, group);
            }
            event = parser.next();
        }
        return ret;
    }

    private static List<PlanObjective> parseGroup(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "group");

        String type = parser.getAttributeValue(null, "type");
        List<PlanObjective> objectives = new ArrayList<PlanObjective>();

        PlanObjectiveType objectiveType = PlanObjectiveType.valueOf(type.toUpperCase(Locale.US));

        int event = parser.next();

        // Text and whitespace events are skipped; the first end tag reached here is the group's
        // own.
        while (event != XmlPullParser.END_TAG) {

            if (event == XmlPullParser.START_TAG && "objective".equals(parser.getName())) {
                PlanObjective objective = parseObjective(parser, objectiveType);
                objectives.add(objective);
            }

            event = parser.next();
        }

        return objectives;
    }

    private static PlanObjective parseObjective(XmlPullParser parser, PlanObjectiveType objectiveType) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "objective");

        PlanObjective po = new PlanObjective();
        po.setType(objectiveType);

        String distanceAsString = parser.getAttributeValue(null, "distance");
        // An absent distance leaves the default 0; a non-numeric value throws
        // NumberFormatException out of parse.
        if (distanceAsString != null) {
            int distance = Integer.parseInt(distanceAsString);
            po.setTargetDistance(distance);
        }

        String gender = parser.getAttributeValue(null, "gender");
        if (gender != null) {
            // Only the exact value "male" gives MALE; any other value present gives FEMALE.
            Gender genderType = gender.equals("male") ? Gender.MALE : Gender.FEMALE;
            po.setGenderType(genderType);
        }

        po.setType(objectiveType);
        po.setId(parser.getAttributeValue(null, "id"));
        po.setImageUri(parser.getAttributeValue(null, "imageUri"));

        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG && "plan".equals(parser.getName())) {
                MetaPlan metaPlan = parseMetaPlan(parser);
                po.addPlan(metaPlan);
            }
            event = parser.next();
        }

        return po;
    }

    private static MetaPlan parseMetaPlan(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "plan");

        // Expects a plan element with no content, so that after the attributes are read, nextTag
        // lands on the plan's own end tag and the objective loop does not stop there.
        MetaPlan plan = new MetaPlan();

        String alias = parser.getAttributeValue(null, "alias");
        plan.setAlias(alias);

        String type = parser.getAttributeValue(null, "type");
        // "snf" maps to SF; any other value, or no type attribute, maps to CARDIO.
        PlanType planType = ("snf".equals(type)) ? PlanType.SF : PlanType.CARDIO;
        plan.setPlanType(planType);

        String targetTime = parser.getAttributeValue(null, "targetTime");
        if (targetTime != null) {
            int time = Integer.parseInt(targetTime);
            plan.setTargetTime(time);
        }

        String level = parser.getAttributeValue(null, "level");
        if (level != null) {
            int levelAsInt = Integer.parseInt(level);
            plan.setLevel(levelAsInt);
        }

        String phase = parser.getAttributeValue(null, "phase");
        if (phase != null) {
            int phaseAsInt = Integer.parseInt(phase);
            plan.setPhase(phaseAsInt);
        }
        
        String gender = parser.getAttributeValue(null, "gender");
        if (gender != null) {
            plan.setGender(gender.equals("male") ? Gender.MALE : Gender.FEMALE);
        }

        // moves past the end of the plan tag
        parser.nextTag();

        return plan;
    }
}

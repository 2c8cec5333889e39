/*
 * Runs the fitness solver end to end on a fixed sample. It builds a UserData for one profile and
 * feeds a FitSolver a time-ordered series of heart-rate readings through addPoint. It then asks
 * for a FitTestResult for that user and prints the fitted values and zones. The solver collects
 * points between construction and getResult, so every addPoint call has to come before the result
 * is requested. Either checked exception from getResult is reported on the console rather than
 * propagated out of main.
 */
package com.lorvidex.micoach.fitness.example;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.fitness.FitSolver;
import com.lorvidex.micoach.fitness.entities.UserData;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.Calendar;
import java.util.Collection;

public class FitTestExample {
    public static void main(String[] args) {
        
        // Calendar.getInstance starts at the current date and time, and only year, month and day
        // are overwritten below, so the time of day in the birth date still comes from the clock.
        Calendar c = Calendar.getInstance();
        
        c.set(Calendar.YEAR, 1984);
        // Calendar months count from zero, so 9 selects the tenth month of the year, not the
        // ninth.
        c.set(Calendar.MONTH, 9);
        c.set(Calendar.DAY_OF_MONTH, 1);

                
        // Arguments follow the UserData constructor order: gender, weekly training hours (8),
        // years of training (2), date of birth, height in cm (182) and weight in kg (89).
        UserData userData = new UserData(Gender.MALE, 8, 2, c.getTime(), 182, 89);
        
        double medValue = 90.647320846;
        
        // The solver is created with medValue and a false flag before any points are added, and
        // this one instance both collects every point and produces the result.
        FitSolver solver = new FitSolver(medValue, false);

        // Each call passes a timestamp first and an instantaneous heart rate second, and the
        // timestamps are given in increasing order, from about 0.58 up to 49.47.
        solver.addPoint(.578000, 103.806228 );
        solver.addPoint(1.171000, 101.180438 );
        solver.addPoint(1.779000, 98.6842105 );
        solver.addPoint(2.398000, 96.9305331 );
        solver.addPoint(3.031000, 94.7867299 );
        solver.addPoint(3.696000, 90.2255639 );
        solver.addPoint(4.366000, 89.5522388 );
        solver.addPoint(5.029000, 90.4977376 );
        solver.addPoint(5.679000, 92.3076923 );
        solver.addPoint(6.317000, 94.0438871 );
        solver.addPoint(6.946000, 95.3895072 );
        solver.addPoint(7.561000, 97.5609756 );
        solver.addPoint(8.187000, 95.8466454 );
        solver.addPoint(8.825000, 94.0438871 );
        solver.addPoint(9.481000, 91.4634146 );
        solver.addPoint(10.136000, 91.6030534 );
        solver.addPoint(10.775000, 93.8967136 );
        solver.addPoint(11.388000, 97.8792822 );
        solver.addPoint(12.026000, 94.0438871 );
        solver.addPoint(12.721000, 86.3309353 );
        solver.addPoint(13.393000, 89.2857143 );
        solver.addPoint(14.069000, 88.7573964 );
        solver.addPoint(14.804000, 81.6326531 );
        solver.addPoint(15.554000, 80.0 );
        solver.addPoint(16.245000, 86.8306802 );
        solver.addPoint(16.945000, 85.7142857 );
        solver.addPoint(17.666000, 83.2177531 );
        solver.addPoint(18.382000, 83.7988827 );
        solver.addPoint(19.153000, 77.8210117 );
        // The readings bottom out near 74 bpm around here. The next timestamp jumps by about 2.2
        // instead of the usual 0.3 to 0.8, and heart rate then climbs steadily to about 178.
        solver.addPoint(19.961000, 74.2574257 );
        solver.addPoint(20.737000, 77.3195876 );
        solver.addPoint(22.985000, 98.0392157 );
        solver.addPoint(24.018000, 118.811881 );
        solver.addPoint(25.504000, 111.524164 );
        solver.addPoint(26.467000, 113.421550 );
        solver.addPoint(26.938000, 127.388535 );
        solver.addPoint(27.408000, 127.659574 );
        solver.addPoint(27.880000, 127.118644 );
        solver.addPoint(28.345000, 129.032258 );
        solver.addPoint(28.800000, 131.868132 );
        solver.addPoint(29.250000, 133.333333 );
        solver.addPoint(29.706000, 131.578947 );
        solver.addPoint(30.151000, 134.831461 );
        solver.addPoint(30.591000, 136.363636 );
        solver.addPoint(31.025000, 138.248848 );
        solver.addPoint(31.461000, 137.614679 );
        solver.addPoint(32.743000, 141.509434 );
        solver.addPoint(33.161000, 143.540670 );
        solver.addPoint(33.583000, 142.180095 );
        solver.addPoint(33.995000, 145.631068 );
        solver.addPoint(34.406000, 145.985401 );
        solver.addPoint(34.812000, 147.783251 );
        solver.addPoint(35.211000, 150.375940 );
        solver.addPoint(35.609000, 150.753769 );
        solver.addPoint(36.005000, 151.515152 );
        solver.addPoint(36.398000, 152.671756 );
        solver.addPoint(36.785000, 155.038760 );
        solver.addPoint(37.157000, 161.290323 );
        solver.addPoint(37.546000, 154.241645 );
        solver.addPoint(37.934000, 154.639175 );
        solver.addPoint(38.301000, 163.487738 );
        solver.addPoint(38.674000, 160.857909 );
        solver.addPoint(39.039000, 164.383562 );
        solver.addPoint(39.409000, 162.162162 );
        solver.addPoint(39.771000, 165.745856 );
        solver.addPoint(40.138000, 163.487738 );
        solver.addPoint(40.498000, 166.666667 );
        solver.addPoint(40.856000, 167.597765 );
        solver.addPoint(41.209000, 169.971671 );
        solver.addPoint(41.568000, 167.130919 );
        solver.addPoint(41.916000, 172.413793 );
        solver.addPoint(42.269000, 169.971671 );
        solver.addPoint(42.619000, 171.428571 );
        solver.addPoint(42.972000, 169.971671 );
        solver.addPoint(43.316000, 174.418605 );
        solver.addPoint(43.666000, 171.428571 );
        solver.addPoint(44.010000, 174.418605 );
        solver.addPoint(44.356000, 173.410405 );
        solver.addPoint(44.697000, 175.953079 );
        solver.addPoint(45.045000, 172.413793 );
        solver.addPoint(45.387000, 175.438596 );
        solver.addPoint(45.730000, 174.927114 );
        solver.addPoint(46.416000, 174.927114 );
        solver.addPoint(46.754000, 177.514793 );
        solver.addPoint(47.099000, 173.913043 );
        solver.addPoint(47.438000, 176.99115 );
        solver.addPoint(47.776000, 177.514793 );
        solver.addPoint(48.114000, 177.514793 );
        solver.addPoint(48.454000, 176.470588 );
        solver.addPoint(48.791000, 178.041543 );
        solver.addPoint(49.131000, 176.470588 );
        solver.addPoint(49.472000, 175.953079 );


        try {
            // getResult(userData) uses the profile built above together with every point added so
            // far. It declares DataPointsMissingException and InvalidFitnessResultException, which
            // the two catch blocks below handle.
            FitTestResult result = solver.getResult(userData);
            Collection<MiCoachZone> zones = result.getZones();
            
            System.out.println("tetha 1: " + result.getTetha1());
            System.out.println("tetha 2: " + result.getTetha2());
            System.out.println("tetha 3: " + result.getTetha3());
            System.out.println("tetha 4: " + result.getTetha4());
            System.out.println("PMax: " + result.getPMax());
            System.out.println("Pias: " + result.getPias());
            System.out.println("HRMax: " + result.getHRMax());
            System.out.println("HRias: " + result.getHrIas());
            // Zones are printed after the heart-rate values and before FitScore, so the score line
            // comes last in the output.
            printZones(zones);
            System.out.println("FitScore: " + result.getFitScore());
        } catch (DataPointsMissingException e) {
            System.out.println("Datapoints are missing for calculation: ");
            e.printStackTrace();
        } catch (InvalidFitnessResultException e) {
            System.out.println("Invalid Fitness result: ");
            e.printStackTrace();
        }
    }

    // Just for debugging
    private static void printZones(Collection<MiCoachZone> zones) {
        // Accumulators start empty and gain one "[first - second] " entry per zone, each ending
        // with a space, so each printed line lists the zones in the collection's iteration order.
        String hr = new String();
        String pace = new String();
        String speed = new String();

        String hrNarr = new String();
        String paceNarr = new String();
        for (MiCoachZone miCoachZone : zones) {
            // Heart-rate range is written upper boundary first, then lower.
            hr += "[" + miCoachZone.getUpperBpmBoundary() + " - " + miCoachZone.getLowerBpmBoundary() + "] ";
            // Pace text converts each speed boundary with thousandthMetersPerSecToKph, then
            // speedToPace, then paceToString, with the fast boundary first.
            pace += "[" + UtilsString.paceToString
                    (UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(miCoachZone.getFastSpeedBoundary()))) + " - "
                    + UtilsString.paceToString(UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(miCoachZone
                            .getSlowSpeedBoundary())))
                    + "] ";
            // Uses the same speed boundaries as the pace entry, converted with
            // thousandthMetersPerSecToKph and formatted with speedToString, fast boundary first.
            speed += "["
                    + UtilsString.speedToString(UtilsMath.thousandthMetersPerSecToKph(miCoachZone
                            .getFastSpeedBoundary()))
                    + " - "
                    + UtilsString.speedToString(UtilsMath.thousandthMetersPerSecToKph(miCoachZone
                            .getSlowSpeedBoundary())) + "] ";

            // Narration heart-rate range, upper first, taken from the zone's separate narration
            // boundaries rather than the plain bpm boundaries.
            hrNarr += "[" + miCoachZone.getUpperBpmNarrBoundary() + " - " + miCoachZone.getLowerBPMNarrBoundary()
                    + "] ";
            paceNarr += "[" + UtilsMath.round(
                    UtilsMath.thousandthMetersPerSecToKph(miCoachZone.getUpperSpeedNarrBoundary()), 1) + " - "
                    + UtilsMath.round(
                            UtilsMath.thousandthMetersPerSecToKph(miCoachZone.getLowerSpeedNarrBoundary()), 1)
                    + "] ";

        }

        // Output order is HR, narration HR, speed, pace, each as a single line covering all zones.
        System.out.println("HR: " + hr);
        System.out.println("Narration HR: " + hrNarr);
        System.out.println("Speed: " + speed);
        System.out.println("Pace: " + pace);
    }
}

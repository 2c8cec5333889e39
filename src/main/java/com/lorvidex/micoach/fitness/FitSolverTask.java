package com.lorvidex.micoach.fitness;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.fitness.entities.FitWOPoint;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;

/**
 * Asynchronous task to run the {@link FitSolver} off the main thread. <br>
 * Will take an array of {@link FitWOPoint} and create a solution.<br>
 * http://commons.apache.org/proper/commons-math/javadocs/api-3.2/org/apache/commons/math3/optim/nonlinear/vector/jacobian/LevenbergMarquardtOptimizer.html
 */
public abstract class FitSolverTask extends AsyncTask<FitWOPoint, Void, FitTestResult> {

   
   @Override
   protected FitTestResult doInBackground(FitWOPoint... points) {
      // Uses the no-argument solver, so resting HR is estimated from the first points and no
      // preprocessing is done.
      FitSolver solver = new FitSolver();
      for(FitWOPoint item : points){
         solver.addPoint(item);  
      }
      try {
         return solver.getResult();
      } catch (InvalidFitnessResultException e) {
         e.printStackTrace();
      } catch (DataPointsMissingException e) {
         e.printStackTrace();
      }
      // Any failure gives null, so onPostExecute must handle a null result.
      return null;
   }

   @Override
   protected abstract void onPostExecute(FitTestResult result);

}

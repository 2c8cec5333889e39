/*
 * Fits a heart-rate curve to timestamped samples with a Levenberg-Marquardt least-squares
 * optimiser and turns the fitted parameters into a FitTestResult. Samples go into the shared
 * FitProblem through the addPoint methods; the first getResult call validates the data, estimates
 * resting HR if none was given, optionally drops outliers, and runs the fit. The solution is
 * cached in mSolution, so later getResult calls reuse it and points added afterwards do not change
 * it.
 */
package com.lorvidex.micoach.fitness;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.fitness.entities.FitWOPoint;
import com.lorvidex.micoach.fitness.entities.UserData;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;
import com.lorvidex.micoach.fitness.interfaces.FitSolverAPI;
import com.lorvidex.micoach.fitness.math.FitProblem;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointVectorValuePair;
import org.apache.commons.math3.optim.nonlinear.vector.Target;
import org.apache.commons.math3.optim.nonlinear.vector.Weight;
import org.apache.commons.math3.optim.nonlinear.vector.jacobian.LevenbergMarquardtOptimizer;

public class FitSolver implements FitSolverAPI {

	private FitProblem mProblem;
	private FitTestResult mSolution;	
	private double mHrRest_bpm;
	/**
	 * Outlier removal runs only when a constructor sets this to true.
	 */
	private boolean preprocess = false;
	
	//constructors
	public FitSolver() {
		mProblem = new FitProblem ();
	}
	
	public FitSolver(boolean preprocess) {
		this.preprocess = preprocess;
		mProblem = new FitProblem();
	}
	
	public FitSolver(double hrRest_bpm, boolean preprocess) {
		mHrRest_bpm = hrRest_bpm;
		// A non-zero resting HR here makes checkPreConditionsAvailable skip its own estimate.
		mProblem = new FitProblem (hrRest_bpm);
		this.preprocess = preprocess;
	}
	
	@Override
	public void addPoint(double timestamp, double hr_bpm) {
		mProblem.addPoint(timestamp, hr_bpm);
	}

	@Override
	public void addPoint (FitWOPoint point) {
		mProblem.addPoint(point.getTimestamp(), point.getHr_bpm());
	}

	@Override
	public void addPoints(List<FitWOPoint> inputData) {
		for(FitWOPoint fitWOPoint : inputData) {
			mProblem.addPoint(fitWOPoint.getTimestamp(), fitWOPoint.getHr_bpm());
		}
	}

	private void checkPreConditionsAvailable () throws DataPointsMissingException {
		if (mProblem.getPointsSize() == 0)
			throw new DataPointsMissingException();
		// Zero means no resting HR was supplied; for samples at times 0, 5, 10 and 20 with 60, 62,
		// 64 and 90 bpm, only the first three count and the estimate is 62.
		if (mHrRest_bpm == 0) {
			// Resting HR is the average of the points in the first 15 time units
			double tempHr = 0; int tempi = 0;
			for (int i = 0; (i < mProblem.getPointsSize()) && (mProblem.getTimeAtIndex(i)) < 15; i++) {
				tempi = i+1;
				tempHr+=mProblem.getHRAtIndex(i);
			}
			// If the first point is already at or after 15, tempi stays 0 and there is no data
			// to estimate resting HR from.
			if (tempi == 0)
				throw new DataPointsMissingException();
			mHrRest_bpm = tempHr / tempi;
			// Passes the estimate into the problem, which was built without a resting HR.
			mProblem.setMedValue(mHrRest_bpm);
		}
	} 
	
	// Removes points whose HR jumps from the previous one by more than the average HR
	private void preProcessInputData(){
		System.out.println("Preprocessing:");
		double temp = 0;
		int i=0;
		for (i=0; i < mProblem.getPointsSize();i++)
			temp+=mProblem.getHRAtIndex(i);
		temp/=mProblem.getPointsSize();
		System.out.println(temp);
		ArrayList<Integer> outliers = new ArrayList<Integer>();
		double previous = mProblem.getHRAtIndex(0);
		for (i=1;i < mProblem.getPointsSize();i++){
			double current = mProblem.getHRAtIndex(i);
			if (Math.abs(current-previous)>temp){
				// A point is skipped if the one before it was already flagged, so a single spike
				// that drops back removes only the spike; previous still moves to every point,
				// flagged or not.
				if (!outliers.contains(i-1))
				{
					outliers.add(i);
					System.out.println("Previous: "+previous+" -  Current: "+current);
				}
			}
			previous = current;
		}
		System.out.println(mProblem.getPointsSize());
		mProblem.removePoints(outliers);
		System.out.println(mProblem.getPointsSize());
	}
	
	private void calculate() throws DataPointsMissingException, InvalidFitnessResultException {	
		checkPreConditionsAvailable ();
		// Runs after the precondition check, which guarantees at least one point for the mean and
		// getHRAtIndex(0); the resting HR estimate still uses the unfiltered points.
		if(preprocess)
			preProcessInputData();
		LevenbergMarquardtOptimizer optimizer = new LevenbergMarquardtOptimizer();
		// Sized after preprocessing so it matches the target length; every point has equal weight.
		double [] weights = new double[mProblem.getPointsSize()];
		for (int i = 0; i < mProblem.getPointsSize(); i++)
			weights[i] = 1;
		try {
			// More than 100 evaluations throws TooManyEvaluationsException, reported as an invalid
			// result.
			PointVectorValuePair optimum = optimizer.optimize(new MaxEval(100), 
					mProblem.getModelFunction(), mProblem.getModelFunctionJacobian(), 
					new Target (mProblem.getTarget()), new Weight(weights),
					new InitialGuess(INITIAL_SOLUTION));
			
			double [] optimumVals = optimum.getPoint();
			// The first three optimised parameters and the resting HR are each rounded to five
			// decimals.
			mSolution = new FitTestResult(UtilsMath.round(optimumVals[0],5), UtilsMath.round(optimumVals[1],5), UtilsMath.round(optimumVals[2],5), UtilsMath.round(mHrRest_bpm,5));
		} catch (TooManyEvaluationsException e) {
			throw new InvalidFitnessResultException();
		}
	}
	
	private void checkSolutionAvailable () throws DataPointsMissingException, InvalidFitnessResultException {
		if (mSolution == null) {
			calculate ();
		}
	}

	@Override
	public FitTestResult getResult(UserData userData) throws InvalidFitnessResultException, DataPointsMissingException {
		checkSolutionAvailable ();

		FitBRCalculator calculator = new FitBRCalculator(mSolution, userData);
		mSolution.setHrMax(calculator.getHRMax());
		mSolution.setHrIas(calculator.getHRias());
		mSolution.setpMax(calculator.getPMax());
		mSolution.setpIas(calculator.getPias());
		mSolution.setZones(calculator.getZones());
		mSolution.setFitScore(calculator.getFitScore());
		// The derived values are already written on the cached result when this validation throws.
		calculator.checkTestValid();
		return mSolution;
	}

	@Override
	public FitTestResult getResult() throws InvalidFitnessResultException, DataPointsMissingException {
		checkSolutionAvailable ();
		// Without user data only the fitted tetha values are checked; no zones or scores are
		// derived.
		if (!mSolution.isTethaValuesValid()) {
			throw new InvalidFitnessResultException();
		}
		return mSolution;
	}
	
}

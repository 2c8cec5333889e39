/*
 * Holds index-aligned time and heart-rate samples and exposes them to an Apache Commons Math
 * least-squares optimizer as a model, its Jacobian and the observed targets. For time t the model
 * is p0 * exp(-exp(p1 - p2*t)) plus the fixed offset mMedValue, which is set by the caller and not
 * fitted. Index i of getTarget matches index i of the model and Jacobian outputs. The returned
 * functions read the lists and offset when they are evaluated, so points changed after creation
 * still affect later evaluations.
 */
package com.lorvidex.micoach.fitness.math;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;
import org.apache.commons.math3.analysis.MultivariateVectorFunction;
import org.apache.commons.math3.optim.nonlinear.vector.ModelFunction;
import org.apache.commons.math3.optim.nonlinear.vector.ModelFunctionJacobian;

public class FitProblem implements Serializable 
{
	private static final long serialVersionUID = 7072187082052755854L;
	
	private List<Double> mTs;
	
	private List<Double> mHr;
	
	/**
	 * Constant added to every model value; it stays 0.0 when the no-argument constructor is used
	 * and setMedValue is never called.
	 */
	private double mMedValue;
	
	public FitProblem()
	{
		mTs = new ArrayList<Double>();
		mHr = new ArrayList<Double>();
	}
	
	public FitProblem(double medValue)
	{
		mMedValue = medValue;
		mTs = new ArrayList<Double>();
		mHr = new ArrayList<Double>();
	}
	
	public void setMedValue(double medValue)
	{
		mMedValue = medValue;
	}
	
	public double getTimeAtIndex(int index)
	{
		return mTs.get(index);
	}
	
	public double getHRAtIndex(int index)
	{
		return mHr.get(index);
	}
	
	/**
	 * intValue() selects List.remove(int), so points are removed by position rather than by value.
	 * Each index applies to the lists as already shortened by earlier removals, so removing [1, 3]
	 * from five points drops original points 1 and 4.
	 */
	public void removePoints(ArrayList<Integer> pToBeRemoved)
	{
		for (Integer pi: pToBeRemoved)
		{
			mTs.remove(pi.intValue());
			mHr.remove(pi.intValue());
		}
	}
	
	public void addPoint(double t, double hr)
	{
		mTs.add(t);
		mHr.add(hr);
	}
	
	public int getPointsSize()
	{
		return mTs.size();
	}
	
	/**
	 * Keeps points 0..indexStart and drops the rest: with five points and indexStart 2, indices 3
	 * and 4 are removed.
	 */
	public void removePointsFrom(int indexStart)
	{
		mTs.subList(indexStart+1, mTs.size()).clear();
		mHr.subList(indexStart+1, mHr.size()).clear();
	}
	
	public double[] getTarget()
	{
		double[] target = new double[mHr.size()];
		for (int i=0; i < mHr.size(); ++i)
		{
			target[i] = mHr.get(i);
		}
		return target;
	}
	
	public ModelFunction getModelFunction()
	{
        return new ModelFunction(new MultivariateVectorFunction() {
			@Override
			public double[] value(double[] parameters)
			{
				double[] values = new double[mTs.size()];
				for (int i = 0; i < values.length; ++i)
				{
					//E(fcInf) * exp( -exp( eps -  k*ti[i]) ) + med
					values[i] = parameters[0]	
								* Math.exp(-Math.exp(parameters[1] - parameters[2]*mTs.get(i)))
								+ mMedValue;
				}
				return values;
			}
		});
	}
	
	public ModelFunctionJacobian getModelFunctionJacobian()
	{
		return new ModelFunctionJacobian(new MultivariateMatrixFunction()
		{
			@Override
			public double[][] value(double[] parameters)
			{
				int[] dimensions = {mTs.size(), 3};
				double[][] jacobian = (double[][]) Array.newInstance(double.class, dimensions);
				// Row i holds the partial derivatives of model value i with respect to p0, p1 and
				// p2; the offset has no column because it is not a fitted parameter.
				for (int i = 0; i < jacobian.length; ++i)
				{
					// dE:    exp(-exp(eps-k*t))
					jacobian[i][0] = Math.exp(-Math.exp(parameters[1]-parameters[2]*mTs.get(i)));
					
					// deps: -E*exp(eps-k*t - exp(eps-k*t))
					jacobian[i][1] = parameters[0] 
									* -Math.exp(-Math.exp(parameters[1]-parameters[2]*mTs.get(i)) + parameters[1]-parameters[2]*mTs.get(i));
					
					// dk:    E*t*exp(eps -k*t - exp(eps - k*t))
					jacobian[i][2] = parameters[0] 
									* mTs.get(i)
									* Math.exp(parameters[1]-parameters[2]*mTs.get(i) - Math.exp(parameters[1]-parameters[2]*mTs.get(i)));
				}
				return jacobian;
			}
		});
	}
	
}

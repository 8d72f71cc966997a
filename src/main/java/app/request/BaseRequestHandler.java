/*
 * Builds a load request from the bid source's response and the config's ad data, then hands it to
 * the subclass through dispatch. When no bid source was given, no request is built and the error
 * handler gets a source-missing error for the config. The four fields are set once in the
 * constructor and left open to subclasses.
 */
package app.request;

import android.content.Context;

import errors.AdsError;
import errors.AdsErrorHandler;

import info.RequestInfo;

import loading.AdConfig;
import loading.AdLoader;
import loading.LoadListener;

import requests.LoadRequest;

import ads.signals2.SignalBid;

public abstract class BaseRequestHandler implements AdLoader {
   protected Context context;
   protected AdConfig config;
   protected SignalBid source;
   protected AdsErrorHandler errorHandler;


   public BaseRequestHandler(Context context, AdConfig config, SignalBid source, AdsErrorHandler errorHandler) {
      this.context = context;
      this.config = config;
      this.source = source;
      this.errorHandler = errorHandler;
   }

   public void request(LoadListener listener) {
      if (this.source != null) {
         // Config is dereferenced on both branches, so it must be non-null even when the source is
         // missing.
         RequestInfo info = new RequestInfo(this.source.getBidResponse(), this.config.getAdData());
         LoadRequest request = (new LoadRequest.Builder()).setInfo(info).build();
         this.dispatch(listener, request);
      } else {
         // without a bid source no request can be built
         this.errorHandler.handleError(AdsError.sourceMissing(this.config));
      }

   }

   /**
    * Called only from request and only when a source exists, with a request already built.
    */
   protected abstract void dispatch(LoadListener listener, LoadRequest request);
}

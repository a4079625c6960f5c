#!/usr/bin/env bash
# Called by the build (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes into target/classes, and runs aapt once over the app's resources and every
# AAR's, so that all R classes share one id table.  Usage: android-res.sh R_DIR PACKAGES
set -e
rdir=$1; packages=$2
cd "$(dirname "$0")/.."
mkdir -p target/aar target/classes "$rdir"
res=()
for a in target/aars/*.aar; do
  [ -e "$a" ] || continue
  d=target/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # aapt v1 does not know the <id name="x"/> tag of newer AARs
    sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$rdir" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
